// Stand-in for the vendor SDK's "find device" command (id 0x19), sent by either side.
package com.jieli.jl_rcsp.model.command;

import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;

public class SearchDevCmd extends CommandBase<SearchDevParam, CommonResponse> {
    public static final int ID = 0x19;

    public SearchDevCmd(SearchDevParam param) {
        super(ID, "SearchDevCmd");
        setParam(param);
    }
}
