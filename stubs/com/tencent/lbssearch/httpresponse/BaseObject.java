// Stand-in for the place search SDK's BaseObject (com.tencent.lbssearch.httpresponse), which is not
// available here: an answer of the search service, with its status (0: ok) and message.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
