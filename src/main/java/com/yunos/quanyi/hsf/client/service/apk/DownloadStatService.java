/*
 * Declares the remote APK service: look up download info for a package, add a record from a
 * package name and app name, and log a parameter map, each taking a SecurityContext and answering
 * in a Result wrapper.
 */
package com.yunos.quanyi.hsf.client.service.apk;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.quanyi.hsf.client.domain.Result;
import com.yunos.quanyi.hsf.client.domain.apk.ApkInfoDO;

import java.util.Map;

public interface DownloadStatService {


    public Result<ApkInfoDO> getApkInfo(SecurityContext context,
                                        String packageName);

    public Result<Boolean> add(SecurityContext context, String packageName, String appName);

    public Result<Boolean> log(SecurityContext context,
                            Map<String, Object> paramMap);
}
