/*
 * Reports gateway and business errors to the error-report service without blocking the caller.
 * Both public methods tag the error with a type code and pass it to asyncReportError. That method
 * trims and prefixes the message, then queues a job on the one shared executor. The job looks up
 * IErrorReport through a BasicClient and logs any failure instead of throwing it.
 */
package com.aliyun.poppy.apigateway.client.async;

import com.aliyun.poppy.apigateway.client.BasicClient;
import com.aliyun.poppy.apigateway.client.IClient;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayException;
import com.aliyun.poppy.apigateway.log.LoggerFactory;
import com.aliyun.poppy.apigateway.service.IErrorReport;

import java.io.UnsupportedEncodingException;

public class AsyncExecutorFactory {
    /**
     * Built with 0 threads, so at most 10 report jobs run at once and extra ones are dropped with
     * a log line.
     */
    private static AsyncExecutor asyncExecutor = new AsyncExecutor(0);
    
    public static AsyncExecutor getAsyncExecutor(){
        return asyncExecutor;
    }
    
    /**
     * 上报网关错误
     * @param errornum
     * @param msg
     */
    public static void asyncReportGatewayError(final int errornum, String msg){
        final int type = 10;//type为10代表网关错误
        asyncReportError(type, errornum, msg);
    }
    
    /**
     * 上报业务错误
     * @param errornum
     * @param msg
     */
    public static void asyncReportBizError(final int errornum, String msg){
        final int type = 20;//type为20代表业务错误
        asyncReportError(type, errornum, msg);
    }
    
    /**
     * 上报错误，产品标识kanbox
     * @param type
     * @param errornum
     * @param msg
     */
    private static void asyncReportError(final int type, final int errornum, String msg){
        // A null message is reported as empty, so the sent text is only the prefix.
        if (msg == null) {
            msg = "";
        }
        
        // UTF-8字节数超过1024时截断消息
        try {
            // Cuts to at most 1024 UTF-8 bytes, e.g. a 1500-char ASCII message keeps its first 1024.
            if (msg.getBytes("UTF-8").length>1024) {
                // Starting at 1024 chars is never too short, because each char takes at least one
                // UTF-8 byte. The loop then steps back one char at a time and skips a trailing
                // high surrogate, so a surrogate pair is never split. For example, 600 three-byte
                // chars (1800 bytes) shrink from 600 to 341 chars, which is 1023 bytes.
                int end = Math.min(1024, msg.length());
                while (end > 0 && (Character.isHighSurrogate(msg.charAt(end - 1))
                        || msg.substring(0, end).getBytes("UTF-8").length > 1024))
                    end--;
                msg = msg.substring(0, end);
            }
        } catch (UnsupportedEncodingException e1) {
            LoggerFactory.getILogger().e("asyncReportError_UnsupportedEncodingException:"+e1.getMessage());
            return;
        }
        
        final String newMsg = "kanbox:"+msg;
        
        // A new client is made for each report and is used only inside the queued job.
        final IClient client = new BasicClient();
        
        AsyncExecutor asyncExe = getAsyncExecutor();
        asyncExe.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup and the call both run on the pool thread, so their failures never
                    // reach the caller; they are logged and that report is lost.
                    IErrorReport errorReport = client.getService("localapi:com.aliyun.sunflower.apigateway.service.IErrorReport", IErrorReport.class);
                    errorReport.reportError(type, errornum, newMsg);
                    
                } catch (Exception e) {
                    //打印错误
                    if(e instanceof GatewayException){
                        GatewayException gateException = (GatewayException) e;
                        // Gateway errors log their error code along with the message.
                        LoggerFactory.getILogger().e(gateException.getErrCode() + ":" + gateException.getMessage());
                    }
                    else
                    {
                        LoggerFactory.getILogger().e(e.getMessage(), e);
                    }
                }
            }        
        });
    }  
}
