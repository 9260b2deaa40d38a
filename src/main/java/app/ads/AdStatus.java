package app.ads;

/**
 * One "ad_status" entry; of the three arguments only status is stored.
 */
public class AdStatus {
    public int status;


    public AdStatus(int sn, String field_name, int status) {

        this.status = status;

    }
}
