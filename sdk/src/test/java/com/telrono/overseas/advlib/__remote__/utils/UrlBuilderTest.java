package com.telrono.overseas.advlib.__remote__.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Test
    public void buildsQueryWithEncodedStringsFlagsAndSkipsEmptyValues() {
        Map<String, Object> more = new HashMap<>();
        more.put("n", 3);
        String url = new UrlBuilder("http://gateway.example/report?")
                .addParam("q", "a b&c")
                .addParam("empty", "")
                .addParam("none", null)
                .addFlag("debug")
                .addParams(more)
                .toString();
        // ArrayMap keeps its keys sorted by hash: "n", "q", "debug"
        assertEquals("http://gateway.example/report?n=3&q=a+b%26c&debug", url);
    }

    @Test
    public void appendsWithAmpersandWhenUrlHasQueryAlready() {
        String url = new UrlBuilder("http://gateway.example/r?dsd=1&").addParam("k", "v").toString();
        assertEquals("http://gateway.example/r?dsd=1&k=v", url);
    }
}
