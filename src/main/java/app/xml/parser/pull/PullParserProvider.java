package app.xml.parser.pull;

public class PullParserProvider {
}
