/*
 * Error codes for the web purchase flow, each pairing a name string with a negative integer from
 * -1000 down to -1006; WebP sends InitializeException's value as the failure code.
 */
package com.renbetor.vframework.vp.wp;

public enum EnumWpErrorCode {
    InitializeException("InitializeException", -1000),
    UserCanceled("UserCanceled", -1001),
    JsonDataError("JsonDataError", -1002),
    NetWorkError("NetWorkError", -1003),
    SslError("SSLError", -1004),
    OpenExternalAppError("OpenExternalAppError", -1005),
    SafeBrowsingThreatError("SafeBrowsingThreatError", -1006);

    EnumWpErrorCode(String name, int argValue)
    {
        m_Name = name;
        m_Value = argValue;
    }

    public String Name()
    {
        return m_Name;
    }

    public int Value()
    {
        return m_Value;
    }

    private String m_Name;
    private int m_Value;
}
