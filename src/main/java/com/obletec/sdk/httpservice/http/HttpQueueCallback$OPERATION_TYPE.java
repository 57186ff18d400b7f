package com.obletec.sdk.httpservice.http;

/**
 * multipart 响应的解析状态：找分隔行、读段头、读段数据
 */
enum HttpQueueCallback$OPERATION_TYPE {
    PARSE_BOUNDARY,
    PARSE_HEADS,
    PARSE_DATA
}
