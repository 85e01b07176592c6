package app.morph;

/**
 * Base of the pools that hand out render-side objects by kind, such as TransformPool with its
 * transforms by dimension.
 */
public class AttribPool {
}
