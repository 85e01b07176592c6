/*
 * Owns the loaded faces and a cache of text runs keyed by caller-chosen objects. findFace picks
 * the best face by family, style and height, falling back to a subclass-built face, and the
 * make/get run methods turn a face into a run. Viewport changes fill a five-slot size table, and
 * family, locale and viewport changes set bits in change register 2; refreshAll feeds those bits
 * to refreshRuns, which updates cached runs and rebuilds multiline ones for a new family.
 * applyToAll, resetAll and applyFamily share one scratch list to push char sets to the faces.
 */
package app.text.layout;

import app.util.Itemset;
import app.engine.core.AppBase;
import app.entity2.EntityBase;
import app.i18n.CharSet;
import app.i18n.Localizable;
import app.log.EngineLog;
import app.core.engine.util.Releaser;
import app.persist.Persistable;
import app.state.StateStore;
import app.text.StringUtil;
import app.util.Util;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class FontManager
	extends EntityBase
	implements Localizable, Persistable {

// Fields
private final String[] nameList;

private float viewWidth;
private float viewHeight;
float densityX,densityY;
private Hashtable attributes;
private float sizeFactor=.65f;
/**
 * One slot per size mode, filled by setViewport.
 */
private int[] sizeTable=new int[5];
private float rotation;
private Itemset fonts=new Itemset(4);
private Hashtable cache=new Hashtable(8);
private String locale="en";
private final int maxImageSize;
private String defaultFamily="Arial";
private int idCounter=0;
/**
 * setViewport runs with 800x480 while the stored view size is still 0, so the table is always
 * filled here; with sizeFactor .65 it becomes 10, 29, 47, 65, 83.
 */
public FontManager(AppBase app,int flags,String[] list) {
	super(app);
	nameList=list;
	this.maxImageSize=readMaxImageSize(app);
	rotation=180f;
	setFlags(flags);
	setViewport(800, 480, 1, 1);
}

protected static int readMaxImageSize(AppBase app) {
	int v=app.getRenderer().getConfig().getInt("maxImageDimension", 1024);
	// Any configured size above 1024 becomes 2048, e.g. 1500 and 4096 both give 2048; values up to
	// 1024 are kept.
	if (v>1024) v=2048;
	return v;
}

public final int nextId(){
	return idCounter++;
}

public final String getDefaultFamily(){return defaultFamily;}
public final int getMaxImageSize() {return maxImageSize;}

@Override
public final String[] getNames(int feature){
	// Only feature 12 is reported as supported; any other feature gets null names.
	if (supportsFeature(feature))
		return nameList;
	return null;
}
@Override
public String getName(int feature){
	String names[]=getNames(feature);
	if (names!=null) return names[0];
	return null;
}
@Override
public boolean supportsFeature(int feature){
	return feature==12;
}

public final int getSize(int sizeMode) {
	// A negative size mode selects the middle slot 2; modes above 4 are outside the five-slot
	// table.
	if (sizeMode<0) sizeMode=2;
	return sizeTable[sizeMode];
}

@Override
protected Object getOption(int id,int index,Object out){
	return null;
}
protected Object getAttribute(String key) {
	Hashtable attributes=this.attributes;
	return attributes==null? null: attributes.get(key);
}
protected void putAttribute(String key,Object o) {
	if (attributes==null) attributes=new Hashtable();
	attributes.put(key, o);
}

public final TextRenderer getCachedRun(Integer key) {
	return (TextRenderer)cache.get(key);
}
public void putRun(Object key,TextRenderer run) {
	// Runs are brought up to date before they enter the cache.
	if (run!=null && !run.isUpdated()) run.update();
	cache.put(key,run);
}

/** Every face loaded or used by a cached run. */
public final Itemset getFaces() {
	Itemset faces=new Itemset(4);
	collectMatching(faces,0,0,null);
	return faces;
}
public FontFace getDefaultFace(String fontFamily){
	// Style 1008 is 0x3F0, the full style bit range, and size mode 2 is the middle slot.
	return findFace(fontFamily,1008,2,getSize(2));
}
public final TextRenderer createFont(int style,int sizeMode,
float mustHaveSize,String locale, int flags){
	String family=getDefaultFamily();
	FontFace f=findFaceFull(family,style,sizeMode,mustHaveSize,locale);
	TextRenderer r=makeRun(f,sizeMode,mustHaveSize,flags);
	// refreshRuns only rebuilds multiline runs when the family changes, so this marking opts the
	// run into that.
	r.markMultiline();
	return r;
}
public final TextRenderer copyRunWithStyle(TextRenderer r,int sizeMode) {
	// Copy the run with the given size mode; keep it multiline if the source was
	TextRenderer copy=(TextRenderer)r.copy();
	copy.setSizeMode(sizeMode);
	copy.setBaseSize(getSize(sizeMode));
	if (r.isMultiline())
		copy.markMultiline();
	return copy;
}

public final TextRenderer getRun(FontFace face,int sizeMode){
	return getRunScaled(face,sizeMode,0);
}
public final TextRenderer getRunScaled(FontFace face,int sizeMode,
float mustHaveSize) {
	return makeRun(face,sizeMode,mustHaveSize,0);
}
public TextRenderer makeRun(FontFace face,int sizeMode,
float mustHaveSize,int flags) {
	TextRenderer r=createRunFor(face,sizeMode,mustHaveSize);
	r.setFlags(flags);
	return r;
}
private TextRenderer createRunFor(FontFace face,int sizeMode,float mustHaveSize) {
	return face.createRun(sizeMode,mustHaveSize);
}

// -----------------------------------------------
// Font management
private final Itemset scratchList=new Itemset(8,16);
private void clearScratch() {
}
public final String getLocale() {
	return locale;
}

/**
 * Scans loaded faces first and then the faces of cached runs, skipping faces already in output; a
 * null family matches every family.
 */
protected void collectMatching(Itemset output,int mask,int compare,
String family) {
	int sz=fonts.size();
	FontFace f;
	for(int i=0;i<sz;++i){
		f=(FontFace)fonts.get(i);
		if (!output.contains(f) && Util.matches(f.getFlags(),mask,compare) &&
		(family==null || family.equals(f.getFamilyName()))
		)
			output.add(f);
	}
	Enumeration i=cache.elements();
	while(i.hasMoreElements()) {
		f=((TextRenderer)i.nextElement()).getStyle();
		if (f!=null && !output.contains(f) && Util.matches(f.getFlags(),mask,compare) &&
		(family==null || family.equals(f.getFamilyName()))
		)
			output.add(f);
	}
}

public void setFamilyWithFlag(String family,boolean clear){
	defaultFamily=family;
	// Bit 4 of register 2 is the one refreshRuns checks to rebuild multiline runs with the new
	// default family.
	if (clear) markChanged(2,4);
	refreshAll();
}
public void setFamily(String family){
	setFamilyWithFlag(family,false);
}

@Override
public void setFallbacks(String list[]) {
}
/**
 * Order matters: the char set is queued on the faces first, then applied by resetAll, and only
 * then is flag 2048 cleared for the default family.
 */
public void applySettings(CharSet charSet) {
	applyToAll(charSet);
	resetAll();
	applyFamily(defaultFamily);
}
public final void resetSettings() {
	applySettings(StringUtil.latin1Filtered);
}

/**
 * Keeps the faces whose family equals the given one, in load order, and lets pickBest choose among
 * them; no match returns null.
 */
protected FontFace matchFaces(String family,int style,int sizeMode,float mustHaveSize) {
	int sz=fonts.size();
	FontFace[] list=new FontFace[sz];
	int n=0;
	FontFace f;
	for(int i=0;i<sz;++i){
		f=(FontFace)fonts.get(i);
		if (family.equals(f.getFamilyName())) list[n++]=f;
	}
	f=pickBest(list,n,style,sizeMode,mustHaveSize);
	return f;
}
protected FontFace findFaceInternal(String fontFamily,int style,
float mustHaveHeight,String fontLocale){
	// Example: style 0x3F0 gives styleBits 0x30, collapsed to 32 because both bits are set, and
	// variantBits 0x3C0, which is passed on in the size mode slot.
	int styleBits=style&0x30;
	int variantBits=style&0x3c0;
	if (styleBits==48) styleBits=32;
	// A null family is resolved from the locale, which by default just yields the default family.
	if (fontFamily==null) fontFamily=resolveFamily(fontLocale);
	FontFace f=matchFaces(fontFamily, styleBits, variantBits, mustHaveHeight);
	if (f==null){
		// Subclasses must build a face here because callers use the result without a null check.
		f=createFallbackFace(fontFamily,styleBits,variantBits,mustHaveHeight);
	}
	return f;
}
protected abstract FontFace createFallbackFace(String fontFamily, int style,
int sizeMode,float mustHaveHeight);
protected String resolveFamily(String fontLocale) {
	return defaultFamily;
}
public FontFace findFace(String fontFamily, int style, int sizeMode,float mustHaveHeight) {
	return findFaceFull(fontFamily, style, sizeMode, mustHaveHeight,
			locale);
}
public FontFace findFaceFull(String fontFamily, int style, int sizeMode,float mustHaveHeight,
		String fontLocale) {
	FontFace face=findFaceInternal(fontFamily, style, mustHaveHeight,
			fontLocale);
	// When manager flag 1 and face flag 8192 are both set, the caller gets a RunFace that wraps a
	// fresh run instead of the bare face.
	if (hasFlags(1) && face.hasFlags(8192))
		face=wrapRun(createRunFor(face,sizeMode,mustHaveHeight));
	return face;
}
/**
 * Example with mustHaveSize 20 and heights 24, 16, 18: 24 is taken first, 16 wins because it fits
 * where 24 did not, and 18 wins as the taller fitting face. With heights 30 then 25 the 30 stays,
 * since neither fits and 25 is not taller. With mustHaveSize 0, as getRun passes, nothing fits and
 * the tallest face wins. An empty list gives null.
 */
protected FontFace pickBest(FontFace[] list, int sz, int style, int sizeMode,float mustHaveSize) {
	FontFace f,bestFont=null;
	int bestScore,score;
	float bestDy=Float.MAX_VALUE,dy;

	// Search the list & remember the best font
	for(int i=0;i<sz;++i){
		f=list[i];

		dy=f.lineHeight;

		boolean better=false;
		if (bestFont==null){
			// First one is always better.
			better=true;
		}
		// A font that fits the wanted size beats one that does not,
		// otherwise the taller one wins
		else if (bestDy>mustHaveSize && dy<=mustHaveSize){
			better=true;
		} else if (dy>bestDy && (dy<=mustHaveSize || bestDy>mustHaveSize)){
			better=true;
		} else if (dy==bestDy) {
			// Equal heights: the better attribute match wins
			bestScore=matchScore(bestFont,style,sizeMode);
			score=matchScore(f,style,sizeMode);
			if (score>bestScore){
				better=true;
			}
		}
		if (better){
			bestFont=f;
			bestDy=dy;
		}
	}
	f=bestFont;
	return f;
}

private int matchScore(FontFace f,int style,int sizeMode) {
	int score=0;
	// Score 2 for any matching style bit, else 1 for any matching variant bit; only a strictly
	// higher score replaces a face of equal height.
	if (f.hasAnyFlag(style)){
		score=2;
	}
	else if (f.hasAnyFlag(sizeMode)){
		score=1;
	}
	return score;
}
private static Itemset collectFonts(Hashtable hash) {
	final int sz=hash.size();
	// An empty table gives null, which disposeCaches checks for.
	if (sz==0) return null;
	Itemset dump=new Itemset(sz);
	Enumeration i=hash.elements();
	FontFace f;
	while(i.hasMoreElements()) {
		f=((TextRenderer)i.nextElement()).getStyle();
		if (!dump.contains(f))
			dump.add(f);
	}
	return dump;
}

public void applyFamily(String family) {
	// The scratch list is shared with applyToAll and resetAll and is cleared on entry, so these
	// calls must not run inside one another.
	Itemset list=scratchList;
	list.clear();
	// Selects the faces of this family that pass Util.matches with mask 2048 and compare 1, then
	// clears that flag on them.
	collectMatching(list,2048,1,family);
	final int sz=list.size();
	for (int i = 0; i < sz; ++i) {
		((FontFace)list.get(i)).clearFlags(2048);
	}
}
public void applyToAll(CharSet charSet) {
	clearScratch();
	Itemset list=scratchList;
	list.clear();
	collectMatching(list,2048,1,null);
	final int sz=list.size();
	for (int i = 0; i < sz; ++i) {
		((FontFace)list.get(i)).applySettings(charSet);
	}
}
public void resetAll() {
	clearScratch();
	Itemset list=scratchList;
	list.clear();
	collectMatching(list,2048,1,null);
	final int sz=list.size();
	for (int i = 0; i < sz; ++i) {
		((FontFace)list.get(i)).applyPending();
	}
}

@Override
protected void disposeCaches() {
	super.disposeCaches();
	// Faces are collected before the table is released, because they are reached only through the
	// cached runs; afterwards the cache is null and no cache method may be called.
	Itemset fonts=collectFonts(cache);
	if (fonts!=null){
		Releaser.releaseItems(fonts);
	}
	Releaser.releaseTable(cache);
	cache=null;
}
public void addCustomFont(String fontPath, String proposedName) {
	EngineLog.warn("FontFactory", "addCustomNativeFont", "Method not supported on this platform!");
}
private void setViewport(float w,float h,float densityX,float densityY) {
	this.densityX=densityX;
	this.densityY=densityY;
	// Densities are always stored, but the size table is only recomputed when the view size
	// changes.
	if (viewWidth!=w || viewHeight!=h) {
	viewWidth=w; viewHeight=h;
	// lodRatio is 1.3 at 800x480, so the sizes run from 8*1.3 = 10.4 to 64*1.3 = 83.2.
	float lodRatio=(w/800f+h/480f)*sizeFactor;
	float hi=64f*lodRatio,lo=lodRatio*8f;
	int sz=sizeTable.length;
	// Spread the size table linearly between the smallest and largest size
	for(int i=0;i<sz;++i) {
		// Adding .5 before the int cast rounds to nearest, e.g. 28.6 becomes 29.
		setSize(i,(int)(lo+(hi-lo)*i/(sz-1)+.5f));
	}
	}
}
public void setSize(int type,int value) {
	sizeTable[type]=value;
}
public void setViewportAndAngle(float w, float h, float densityX,float densityY, float angle) {
	this.rotation=angle;
	setViewport(w,h,densityX,densityY);
	// Bit 1 marks a viewport change; refreshRuns rebuilds runs only for bit 4, so here cached runs
	// are just updated.
	markChanged(2,1);
	refreshAll();
}

public RunFace wrapRun(TextRenderer run) {
	return new RunFace(this,getOwner().getGfx2D().getGraphics(),run);
}

public void refreshAll() {
	int c=getChanges(2);
	refreshRuns(c);
	// All bits of register 2 are cleared after one refresh, so each change is handled once.
	clearChanges(2,-1);
}

@Override
protected int getRegisterCount() {
	return 3;
}
/**
 * Two passes over the cache. The first handles runs flagged as changed: on a family change a
 * multiline run gets a fresh run from createFont and, if it refuses the new face, is replaced in
 * the cache, and each old face is mapped to its new face. The second pass moves the remaining
 * unchanged multiline runs onto the mapped faces. Every run handled is updated and remembered so
 * no run is updated twice.
 */
protected void refreshRuns(int mask) {
	Enumeration i=cache.keys();
	Hashtable map=new Hashtable(cache.size());
	Itemset runs=new Itemset(cache.size());
	// First pass: runs that changed themselves
	while(i.hasMoreElements()) {
		Object o=i.nextElement();
		TextRenderer r=(TextRenderer)cache.get(o);
		if (r.hasChanged(1)) {
			if ((mask&4) != 0 && r.isMultiline()) {
				FontFace face=r.getStyle();
				TextRenderer r2 = createFont(face.getFlags(), r.getSizeMode(), r.getEffectiveSize(), face.getLocaleName(), r.getFlags());
				FontFace face2=r2.getStyle();
				// applyStyleIfAccepted returning false means the old run refused the new face, so
				// the new run takes its cache entry.
				if (!r.applyStyleIfAccepted(face2)) {
					cache.put(o,r2);
					r=r2;
				}
				// The mapping is recorded even when the old run took the new face, so other runs
				// of that face follow in the second pass.
				map.put(face,face2);
			}
			r.update();
			runs.add(r);
		}
	}
	// Second pass: the remaining runs follow the replaced faces
	i=cache.keys();
	while(i.hasMoreElements()) {
		Object o=i.nextElement();
		TextRenderer r=(TextRenderer)cache.get(o);
		// Runs already updated in the first pass are skipped.
		if (runs.contains(r)) continue;
		if (r.hasChanged(1)) {
			continue;
		}
		if ((mask&4)!=0 && r.isMultiline()) {
			FontFace face=r.getStyle();
			FontFace face2=(FontFace)map.get(face);
			// A face with no replacement maps to itself, and the run is only updated.
			if (face2==null) face2=face;

			if (face2!=face) {
				if (!r.applyStyleIfAccepted(face2)) {
					// A run that refuses the new face is replaced by a fresh multiline run with the
					// same size mode, effective size and flags.
					TextRenderer r2=makeRun(face2,r.getSizeMode(),r.getEffectiveSize(),r.getFlags());
					r2.markMultiline();
					r=r2;
					cache.put(o,r);
				}
			}
		}
		r.update();
		runs.add(r);
	}
}

public void applyLocale(String locale) {
	this.locale=locale;
	// Bit 2 of register 2 records a locale change.
	markChanged(2,2);
	refreshAll();
}

@Override
public final void setLocale(String locale) {
	applyLocale(locale);
}
@Override
public void loadState(StateStore state) {
	state.put(0,null);
}
@Override
public void saveState(StateStore state,Object data) {
	state.put(2,Boolean.FALSE);
}
}
