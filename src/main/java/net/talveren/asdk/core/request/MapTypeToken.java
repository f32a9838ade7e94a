package net.talveren.asdk.core.request;

import java.util.Map;

// Captures the generic map type used when serializing request parameters
/* package */ final class MapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, Object>> {}
