// Stand-in for the vendor SDK's custom-command parameter: the raw payload bytes.
package com.jieli.jl_rcsp.model.parameter;

import com.jieli.jl_rcsp.model.base.BaseParameter;

public class CustomParam extends BaseParameter {
    private byte[] paramData;

    public CustomParam(byte[] paramData) {
        this.paramData = paramData;
    }

    public byte[] getParamData() {
        return paramData;
    }

    public void setParamData(byte[] paramData) {
        this.paramData = paramData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CustomParam{");
        if (paramData != null) {
            for (byte b : paramData) sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.append('}').toString();
    }
}
