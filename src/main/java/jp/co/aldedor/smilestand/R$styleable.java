/*
 * Declares the ScratchView styleable array, which holds one attribute resource id.
 */
package jp.co.aldedor.smilestand;

public abstract class R$styleable {
    public static final int[] ScratchView = {2130903820};
}
