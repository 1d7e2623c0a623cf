package app.book.net;

import java.util.HashMap;

public class RequestParams
{

    private String url;
    private final HashMap params = new HashMap(5);

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public HashMap getParams()
    {
        return params;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean hasParams(){
        return params.size()>0;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

}
