// Stand-in for the vendor SDK's RCSP command frame: an id, a parameter, a status and a response.
package com.jieli.jl_rcsp.model.base;

public class CommandBase<P extends BaseParameter, R extends CommonResponse> {
    private final int id;
    private final String name;
    private P param;
    private R response;
    private byte status;

    public CommandBase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return name + "{id=0x" + Integer.toHexString(id) + ", status=" + status + ", param=" + param + "}";
    }
}
