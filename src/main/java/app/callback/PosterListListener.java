package app.callback;

import com.dalrabex.postermaker.model.PosterCo;

import java.util.ArrayList;

/**
 * Listener interface for a list of PosterCo objects.
 */
public interface PosterListListener {
    
    /**
     * Callback method invoked when loading of the poster list begins.
     */
    void onLoadStarted();
    
    /**
     * Callback method invoked with the loaded list of PosterCo objects.
     *
     * @param posterList The loaded list of PosterCo objects.
     */
    void onPostersLoaded(ArrayList<PosterCo> posterList);
}
