// Stand-in for the vendor SDK's command builder.
package com.jieli.jl_rcsp.util;

import com.jieli.jl_rcsp.model.base.BaseParameter;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.command.SearchDevCmd;
import com.jieli.jl_rcsp.model.command.custom.CustomCmd;
import com.jieli.jl_rcsp.model.parameter.CustomParam;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;

public final class CommandBuilder {

    private CommandBuilder() {
    }

    /** A CustomCmd carrying data as its payload. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CommandBase<BaseParameter, CommonResponse> buildCustomCmd(byte[] data) {
        CommandBase cmd = new CustomCmd(new CustomParam(data == null ? new byte[0] : data));
        return (CommandBase<BaseParameter, CommonResponse>) cmd;
    }

    /**
     * The phone searches the watch (op 1): the watch rings for timeoutSec seconds, or for its own
     * default time when timeoutSec is 0.
     */
    public static SearchDevCmd buildSearchDevCmd(int type, int timeoutSec) {
        return new SearchDevCmd(new SearchDevParam(1, type, timeoutSec));
    }
}
