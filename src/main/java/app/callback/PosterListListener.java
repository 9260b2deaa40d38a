package app.callback;

import com.dalrabex.postermaker.model.PosterCo;

import java.util.ArrayList;

/**
 * Listener interface for a list of PosterCo objects.
 */
public interface PosterListListener {
    
    /**
     * Callback method invoked when the poster list could not be read.
     */
    void onLoadFailed();
    
    /**
     * Callback method invoked with the loaded list of PosterCo objects.
     *
     * @param posterList The loaded list of PosterCo objects.
     */
    void onPostersLoaded(ArrayList<PosterCo> posterList);
}
