/*
 * Carries the values a caller sets for one tracking event before LogUtils copies them into a
 * Track.
 */
package com.calmebex.market.track.olds;

/**
 * A fluent builder: each setter returns this for chaining. LogUtils reads only tag, message, page
 * content, result, remarks, track type and url. Type, page, eventID and param are never read
 * there, and type defaults to TRACK_ON_CALMEBEX.
 */
public class TrackObject {

    /**
     * The only two values defined for type.
     */
    public static final int TRACK_ON_CALMEBEX = 0;
    public static final int TRACK_ON_UMENG = 1;

    private int type = TRACK_ON_CALMEBEX;
    /**
     * Every field starts null. LogUtils skips null values when copying, so an unset field leaves
     * the Track's own value in place.
     */
    private String tagName = null;
    private String result = null;
    private String page = null;
    private String pageContent = null;
    private String message = null;
    /**
     * An Object, so a String or a JSON-ready structure can be passed; LogUtils assigns it to
     * Track.remarks as is.
     */
    private Object remarks = null;
    private String trackType = null;
    /**
     * Copied by both insertLog overloads but not by insertLogForAPI.
     */
    private String url = null;

    private String eventID = null;
    private Object param = null;

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; nothing here limits it to the two constants.
     */
    public TrackObject setType(int type) {
        this.type = type;
        return this;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Setting a value back to null makes LogUtils skip that field.
     */
    public TrackObject setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }

    public String getResult() {
        return result;
    }

    public TrackObject setResult(String result) {
        this.result = result;
        return this;
    }

    public String getPage() {
        return page;
    }

    public TrackObject setPage(String page) {
        this.page = page;
        return this;
    }

    public String getPageContent() {
        return pageContent;
    }

    public TrackObject setPageContent(String pageContent) {
        this.pageContent = pageContent;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public TrackObject setMessage(String message) {
        this.message = message;
        return this;
    }

    public Object getRemarks() {
        return remarks;
    }

    /**
     * Accepts any object; it is serialised together with the Track.
     */
    public TrackObject setRemarks(Object remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getTrackType() {
        return trackType;
    }

    public TrackObject setTrackType(String trackType) {
        this.trackType = trackType;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Becomes Track.cur_req_url when logged through insertLog.
     */
    public TrackObject setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getEventID() {
        return eventID;
    }

    /**
     * Stored and returned by getEventID only.
     */
    public TrackObject setEventID(String eventID) {
        this.eventID = eventID;
        return this;
    }

    public Object getParam() {
        return param;
    }

    /**
     * Stored and returned by getParam only.
     */
    public TrackObject setParam(Object param) {
        this.param = param;
        return this;
    }


}
