/*
 * Supplies a fresh CurveElement each time parseCurves needs a new element.
 */
package app.animation.curve.parse;

import app.factory.ObjectFactory;

class CurveElementFactory implements ObjectFactory {
    CurveElementFactory() {
    }

    @Override
    public Object create() {
        return new CurveElement();
    }
}
