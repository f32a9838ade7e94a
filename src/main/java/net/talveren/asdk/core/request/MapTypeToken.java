package net.talveren.asdk.core.request;

import java.util.Map;

// Captures the generic map type used when serializing request parameters
/* package */ final class MapTypeToken extends net.talveren.b.a.a.a.c.a_2<Map<String, Object>> {}
