package com.cysabex.sdk.data.common;

import com.velteren.response.Response;

/**
 * 应答的公共部分 (应答码与应答信息).
 */
public class BaseInfo extends Response {
}
