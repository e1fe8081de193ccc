/*
 * Response model that adds an AppVersionModel, data, to BaseResponse.
 */
package com.ralsatix.dyd.net.response;

import com.cytetor.lib.base.entity.AppVersionModel;

/**
 * App版本更新解析类
 */

public class VersionCheckResponse extends BaseResponse {
    public AppVersionModel data;
}
