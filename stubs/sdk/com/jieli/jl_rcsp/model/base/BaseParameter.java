// Stand-in for the vendor SDK's command parameter base.
package com.jieli.jl_rcsp.model.base;

public class BaseParameter {
}
