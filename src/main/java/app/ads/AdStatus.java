/*
 * Holds one server ad-status entry, keeping only its integer flag.
 */
package app.ads;

public class AdStatus {
    public int status;


    public AdStatus(int addOnId, String fieldName, int status) {

        this.status = status;

    }
}
