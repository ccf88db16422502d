// Stand-in for the vendor SDK's custom command: carries the app's private payload in a CustomParam.
package com.jieli.jl_rcsp.model.command.custom;

import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.parameter.CustomParam;

public class CustomCmd extends CommandBase<CustomParam, CommonResponse> {
    public static final int ID = 0xFF;

    public CustomCmd(CustomParam param) {
        super(ID, "CustomCmd");
        setParam(param);
    }

    @Override
    public CustomParam getParam() {
        return super.getParam();
    }
}
