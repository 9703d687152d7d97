/*
 * Runs a request and wraps its outcome in a ResultWrapper, picking one of three paths by request
 * type. Each path turns failures into error results instead of throwing: a null response or a
 * RequestException becomes a connection error, a status of 400 or more a server-response error,
 * and any other exception a generic one. Results built from a response also carry that raw
 * response. The standard and raw paths hand the response and request to StreamCloser in finally,
 * on every exit including the early returns.
 */
package bili;

import bili.RequestErrors.RequestException;

public final class ResponseParser {

    /**
     * Types 0, 1 and 2 select the standard, download and raw paths; any other type returns a
     * wrapper around a new RequestException without sending anything.
     */
    public static <T> ResultWrapper<T> parseResponse(JsonBuilders request) {
        final int requestType = request.getRequestType();
        switch (requestType) {
            case 0:
                return parseStandard(request);
            case 1:
                return parseEmpty(request);
            case 2:
                return parseRaw(request);
        }
        return new ResultWrapper(new RequestException());
    }

    private static <T> ResultWrapper<T> parseStandard(JsonBuilders request) {
        HttpResponse raw = null;
        try {
            raw = HttpRequestHelper.execute(request);
            if (raw == null) {
                return new ResultWrapper<T>(ResultErrors.forConnection(new RequestException()));
            }
            final ResponseCodes.ResponseType responseType = request.getResponseType();
            // OK_HTTP_RESPONSE is checked before the status code, so the raw response is returned
            // as the result itself and a 404 is not turned into an error here.
            if (responseType == ResponseCodes.ResponseType.OK_HTTP_RESPONSE) {
                ResultWrapper<T> resultWrapper = new ResultWrapper<T>(raw);
                resultWrapper.setRawResponse(raw);
                return resultWrapper;
            } else if (raw.code() >= 400) {
                ResultWrapper<T> resultWrapper = new ResultWrapper(ResultErrors.forServerResponse(new RequestException(raw), request, raw.code()));
                resultWrapper.setRawResponse(raw);
                return resultWrapper;
            }
            // Only statuses below 400 reach the request's own parseResponse.
            ResultWrapper<T> resultWrapper = request.parseResponse(raw);
            resultWrapper.setRawResponse(raw);
            return resultWrapper;
        } catch (RequestException e) {
            // Wraps the caught exception in a new RequestException, whereas parseRaw passes it
            // through unchanged.
            return new ResultWrapper<T>(ResultErrors.forConnection(new RequestException(e)));
        } catch (Exception e) {
            return new ResultWrapper<T>(ResultErrors.forException(e));
        } finally {
            // Runs on every exit, including the null-response return where raw is still null.
            StreamCloser.closeSource(raw, request);
        }
    }

    private static <T> ResultWrapper<T> parseEmpty(JsonBuilders request) {
        try {
            // Saves the body to a file, so success carries the literal "success" instead of parsed
            // data; this path ignores the response type and has no finally calling StreamCloser.
            HttpResponse raw = HttpRequestHelper.downloadToFile(request);
            if (raw == null) {
                return new ResultWrapper<>(ResultErrors.forConnection(new RequestException()));
            } else if (raw.code() >= 400) {
                ResultWrapper result = new ResultWrapper(ResultErrors.forServerResponse(new RequestException(raw), request, raw.code()));
                result.setRawResponse(raw);
                return result;
            }
            final ResultWrapper<T> resultWrapper = new ResultWrapper<T>("success");
            resultWrapper.setRawResponse(raw);
            return resultWrapper;
        } catch (RequestException e) {
            return new ResultWrapper<T>(ResultErrors.forConnection(new RequestException(e)));
        } catch (Exception e) {
            return new ResultWrapper<T>(ResultErrors.forException(e));
        }
    }

    private static <T> ResultWrapper<T> parseRaw(JsonBuilders request) {
        HttpResponse raw = null;
        try {
            // Same flow as parseStandard except the request is sent through executeWithBody.
            raw = HttpRequestHelper.executeWithBody(request);
            if (raw == null) {
                return new ResultWrapper<T>(ResultErrors.forConnection(new RequestException()));
            }
            final ResponseCodes.ResponseType responseType = request.getResponseType();
            if (responseType == ResponseCodes.ResponseType.OK_HTTP_RESPONSE) {
                ResultWrapper<T> resultWrapper = new ResultWrapper<T>(raw);
                resultWrapper.setRawResponse(raw);
                return resultWrapper;
            } else if (raw.code() >= 400) {
                ResultWrapper<T> resultWrapper = new ResultWrapper(ResultErrors.forServerResponse(new RequestException(raw), request, raw.code()));
                resultWrapper.setRawResponse(raw);
                return resultWrapper;
            }
            ResultWrapper<T> resultWrapper = request.parseResponse(raw);
            resultWrapper.setRawResponse(raw);
            return resultWrapper;
        } catch (RequestException e) {
            // Passes the original exception to forConnection rather than wrapping it.
            return new ResultWrapper<T>(ResultErrors.forConnection(e));
        } catch (Exception e) {
            return new ResultWrapper<T>(ResultErrors.forException(e));
        } finally {
            StreamCloser.closeSource(raw, request);
        }
    }
}
