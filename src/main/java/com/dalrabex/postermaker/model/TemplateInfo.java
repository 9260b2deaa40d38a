/*
 * Holds one saved design's id, image paths, ratio, type and effect as public fields set by the
 * constructor. The four getters have upper-case names but return these same fields; type and
 * effect have no getter.
 */
package com.dalrabex.postermaker.model;

/**
 * A saved design as ActivityTracker stores it: its id, preview image path, background image path,
 * ratio ("w:h"), type ("USER" for designs the editor saved) and effect (an asset path, or null).
 */
public class TemplateInfo {
    public int templateId;
    public String thumbUri;
    public String frameName;
    public String ratio;
    public String type;
    public String effect;

    public TemplateInfo(int templateId, String thumbUri, String frameName, String ratio, String type, String effect) {
        this.templateId = templateId;
        this.thumbUri = thumbUri;
        this.frameName = frameName;
        this.ratio = ratio;
        this.type = type;
        this.effect = effect;
    }

    public int getTEMPLATE_ID() {
        return templateId;
    }

    public String getTHUMB_URI() {
        return thumbUri;
    }

    public String getFRAME_NAME() {
        return frameName;
    }

    public String getRATIO() {
        return ratio;
    }
}
