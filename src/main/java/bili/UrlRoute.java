/*
 * Holds one route format, parsed once into a ParsedUri segment chain, and uses it to match URIs
 * and to pull out a typed parameter map. matches and extractParams both start from the segment
 * after the first, and both skip one extra target segment when the direct comparison fails. That
 * way a URI that matches also lines up for extraction.
 */
package bili;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由格式：匹配uri的路径，并把路径变量和query参数按ExtrasProvider声明的类型写入参数表。
 * 不带http/https前缀的格式按helper://处理。
 */
public class UrlRoute {
    
    private ParsedUri parsedUri;
    private final String format;
    private ExtrasProvider extras;
    private ResultRequester requester;
    
    public UrlRoute(String format, ResultRequester requester, ExtrasProvider extras) {
        if (format == null)
            throw new NullPointerException("format can not be null");
        this.format = format;
        // A missing extras is replaced by an empty ExtrasProvider, so putTypedValue never has to
        // check for null.
        this.extras = extras == null ? new ExtrasProvider() : extras;
        this.requester = requester;

        if (format.toLowerCase().startsWith("http://") || format.toLowerCase().startsWith("https://")) {
            parsedUri = ParsedUri.parse(Uri.parse(format));
        } else {
            parsedUri = ParsedUri.parse(Uri.parse("helper://" + format));
        }
    }

    public String getFormat() {
        return format;
    }
    
    public ResultRequester getRequester() {
        return requester;
    }

    // 判断uri的路径是否符合本路由的格式
    public boolean matches(ParsedUri parsed) {
        // When parsedUri.isEnd() holds, the whole chains are compared; otherwise the comparison
        // starts one segment in on both sides.
        if (parsedUri.isEnd())
            return ParsedUri.matchesPath(parsedUri, parsed);
        ParsedUri sourceNext = parsedUri.next();
        ParsedUri targetNext = parsed.next();
        boolean matched = ParsedUri.matchesPath(sourceNext, targetNext);
        if (matched)
            return true;
        // 目标多带了一段host时，跳过这一段再比较
        if (parsed.next() != null) {
            ParsedUri targetNext2 = parsed.next().next();
            matched = ParsedUri.matchesPath(sourceNext, targetNext2);
        }
        return matched;
    }

    private void putTypedValue(Map params, String key, String value) {
        int type = extras.typeOf(key);
        String realKey = extras.keyOf(key);
        // 按原key查不到类型时，再用去掉类型声明后的key查一次
        if (type == -1) {
            type = extras.typeOf(realKey);
        }
        // The codes are 1 int, 2 long, 3 boolean, 4 short, 5 float, 6 double, 7 byte and 8 first
        // char; any other code, including -1, keeps the string. A value that does not parse
        // throws: for example, code 1 with "abc" raises NumberFormatException.
        switch (type) {
            case 1:
                params.put(realKey, Integer.parseInt(value));
                break;
            case 2:
                params.put(realKey, Long.parseLong(value));
                break;
            case 8:
                params.put(realKey, value.charAt(0));
                break;
            case 7:
                params.put(realKey, Byte.parseByte(value));
                break;
            case 3:
                params.put(realKey, Boolean.parseBoolean(value));
                break;
            case 6:
                params.put(realKey, Double.parseDouble(value));
                break;
            case 5:
                params.put(realKey, Float.parseFloat(value));
                break;
            case 4:
                params.put(realKey, Short.parseShort(value));
                break;
            default:
                params.put(realKey, value);
        }
    }

    // uri中必须至少要有path, 这是前面matches阶段应该做好的
    public Map extractParams(Uri uri) {
        Map params = new HashMap();
        ParsedUri one = parsedUri.next();
        ParsedUri another = ParsedUri.parse(uri).next();
        // 与matches一致：目标多带了一段host时，跳过这一段
        if (one != null && another != null && !ParsedUri.matchesPath(one, another))
            another = another.next();
        // The two chains advance in step, and only the format's variable segments add entries,
        // under the key that name() gives.
        while (one != null) {
            if (one.isVariable()) {
                String key = one.name();
                putTypedValue(params, key, another.value());
            }
            one = one.next();
            another = another.next();
        }
        // 再处理search query parameter
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            putTypedValue(params, name, value);
        }
        return params;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof UrlRoute) {
            UrlRoute that = (UrlRoute) o;
            // Only format counts, here and in hashCode, so routes that differ only in requester or
            // extras are equal.
            return this.format.equals(that.format);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return format.hashCode();
    }
}
