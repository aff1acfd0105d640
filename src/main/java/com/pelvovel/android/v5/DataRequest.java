package com.pelvovel.android.v5;

/**
 * One request to the gateway's file or xml URLs, run by HttpConnector: type (null or "search" for
 * xml, "upload", "download"), the file name, what is sent (in), what came back (out) or an error,
 * and the call that gets the answer.
 */
public class DataRequest {

    public interface DataCall {
        void dataCall(DataRequest dataRequest);
    }

    private String type;
    private String name;
    private String in;
    private String out;
    private String error;
    private DataCall dataCall;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public DataCall getDataCall() {
        return dataCall;
    }

    public void setDataCall(DataCall dataCall) {
        this.dataCall = dataCall;
    }
}
