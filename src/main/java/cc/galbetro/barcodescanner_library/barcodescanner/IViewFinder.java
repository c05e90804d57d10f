package cc.galbetro.barcodescanner_library.barcodescanner;

import android.graphics.Rect;

/**
 * Interface to implement, if you want to make your own viewfinder
 */
public interface IViewFinder
{
    
    public abstract void setupViewFinder();
    
    /**
     * Same signatures as View's, so a View subclass already implements these.
     */
    public abstract int getWidth();
    
    public abstract int getHeight();
    
    public abstract Rect getFramingRect();
}
