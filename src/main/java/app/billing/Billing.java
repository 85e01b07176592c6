package app.billing;

public class Billing {
}
