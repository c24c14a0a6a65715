package com.wellavia.datamodel.valuebean.response;

/**
 * EmptyResponseData is defined for ResponseData with empty body:<br/>
 * <li>For response with just errorCode,errorDesc,elapsedTime fields but without a body field. otherwise, use
 * GeneralResponseData instead.</li>
 */
public class EmptyResponseData extends ResponseData<Object> {
}
