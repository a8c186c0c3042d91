/*
 * Stand-in for the WeChat open SDK (a sign-in service, not rebuilt): the API that WeChatHelper
 * and the Wx receivers call.
 */
package com.tencent.mm.opensdk.openapi

interface IWXAPI {
    fun registerApp(appId: String): Boolean
}
