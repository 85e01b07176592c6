/*
 * Abstract font entity that holds family, locale, line height, base size and scale, and leaves
 * measuring and run creation to subclasses. As a LineConsumer it collects the unique chars of
 * incoming text into pendingText; applySettings instead queues a whole CharSet and drops that
 * text. applyPending then passes whichever is pending to the acceptsText or acceptsSettings hook,
 * so faces can be rebuilt for the chars actually used.
 */
package app.text.layout;

import app.entity2.LabeledEntity;
import app.i18n.CharSet;
import app.text.LineConsumer;
import app.text.StringUtil;
import app.ui.text.TextLabel;

public abstract class FontFace extends LabeledEntity
	implements LineConsumer {
// Describes a font and creates text renderers for it.

protected String localeName;
/**
 * One-char buffer that measureChar reuses instead of allocating on each call.
 */
protected char[] chars=new char[1];
private String familyName;
protected float lineHeight;
protected float baseSize;
protected float scale=1f;
private String pendingText;
private CharSet pendingSettings;
protected FontFace(FontManager app,String family,int type){
	super(app, 103);
	setFamilyName(family);
	setFlags(type);
}
/**
 * Scales letter by the share of t plus t2 in the total span, e.g. letter 10, t 2, symdim 4, t2 2
 * gives 10*4/8 = 5.
 */
protected static float computeSpacing(float letter,float t,float symdim,float t2) {
	return letter*(t+t2)/(t+symdim+t2);
}
public abstract float measureChars(char[] buffer, int i, int len);
public abstract TextRenderer createRun(int sizeMode, float optBaseSize);
public final float getBaseSize(){return baseSize;}

protected void setBaseSize(float rawSize) {
	baseSize=rawSize;
}

/** The face's flag word; bits 0x3F0 hold its style. */
public final int getStyleFlags(){
	return getFlags(0);
}
public final int getFlags(){
	return getFlags(0);
}

public final String getFamilyName(){
	return familyName;
}

protected boolean acceptsSettings(CharSet specialChars){
	return true;
}
protected boolean acceptsText(char[] chars){
	return true;
}
public void copyStyleFrom(FontFace face) {
	// Only a BitmapFont source carries a char set to copy; any other face leaves this one
	// unchanged.
	if (face instanceof BitmapFont) {
		BitmapFont f2=(BitmapFont)face;
		CharSet settings = f2.getSettings();
		if (settings!=null) {
			applySettings(settings);
		}
	}
}

public void applySettings(CharSet spec){
	// Clearing the collected text makes the next applyPending use this char set.
	pendingText=null;
	pendingSettings=spec;
}
public void resetToDefault() {
	applySettings(StringUtil.printableAscii);
}
// Applies the collected text, or else the pending char set
public void applyPending() {
	// Collected text wins over a pending char set and is consumed, while a pending char set stays
	// set after use; the hooks' return values are ignored.
	if (pendingText!=null){
		acceptsText(pendingText.toCharArray());
		pendingText=null;
	} else if (pendingSettings!=null){
		CharSet settings=pendingSettings;
		acceptsSettings(settings);
	}
}

public final String getLocaleName(){
	return localeName;
}
public final FontManager getFontManager(){
	return (FontManager)getOwner();
}
public final float getLineHeight(){
	return lineHeight;
}

protected void setFamilyName(String family){
	this.familyName=family;
}
protected void setLineHeight(float height){
	this.lineHeight=height;
}

public void setLocaleName(String localeName) {
	this.localeName=localeName;
	// Flag 1024 records whether a locale name is present.
	if (localeName!=null) setFlags(1024);
	else clearFlags(1024);
}
/// LineConsumer ///

@Override
public void accept(String s) {
	// Keeps only chars not already collected, so repeated lines do not grow the pending text.
	pendingText=StringUtil.appendUniqueChars(pendingText,s);
}

public float measureChar(char ch){
	char buf[]=this.chars;
	buf[0]=ch;
	return measureChars(buf,0,1);
}
public final float getScale(){
	return scale;
}
public void appendChars(char[] text,int s,int n) {
	pendingText=StringUtil.appendUniqueChars(pendingText,new String(text,s,n));
}
public void accept(TextLabel label2) {
	label2.visit(this);
}
}
