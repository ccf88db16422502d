package com.mivira.sdk.bean.upgrade

/**
 * The newest package of the 4G network module the server has.
 */
class NetworkUpgradeConfigResp : UpgradeConfig()
