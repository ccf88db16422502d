// Stand-in for the vendor SDK's command response base.
package com.jieli.jl_rcsp.model.base;

public class CommonResponse {
}
