package com.telrono.overseas.advlib.__remote__.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON bean mapping the SDK reads its server answers and config with. */
@RunWith(RobolectricTestRunner.class)
public class JsonBeanMappingTest {

    public static class Logo extends JSONBeanFrm {
        public String url;
        public int w;
    }

    public static class Ad extends JSONBeanFrm {
        @MarshalField(fieldname = "ad_title")
        public String title;
        @MarshalField(marshallable = false)
        public String clientState;
        public int ecpm;
        public long size;
        public Logo logo;
        public List<Logo> images;
        public String[] tags;
    }

    @Test
    public void marshalUsesRenamedKeysAndSkipsNullAndClientFields() throws Exception {
        Ad ad = new Ad();
        ad.title = "Title";
        ad.clientState = "shown";
        ad.ecpm = 120;
        ad.logo = new Logo();
        ad.logo.url = "http://cdn.example/logo.png";
        ad.tags = new String[]{"a", "b"};

        JSONObject json = ad.marshal();
        assertEquals("Title", json.getString("ad_title"));
        assertFalse(json.has("title"));
        assertFalse(json.has("clientState"));
        assertFalse(json.has("images"));
        assertEquals(120, json.getInt("ecpm"));
        assertEquals("http://cdn.example/logo.png", json.getJSONObject("logo").getString("url"));
        assertEquals("b", json.getJSONArray("tags").getString(1));
    }

    @Test
    public void jsonToObjectFillsNestedBeansListsAndArrays() throws Exception {
        JSONObject json = new JSONObject("{\"ad_title\":\"T\",\"clientState\":\"x\",\"ecpm\":7,\"size\":5,"
                + "\"unknown\":1,\"logo\":{\"url\":\"u\",\"w\":64},"
                + "\"images\":[{\"url\":\"i1\"},{\"url\":\"i2\"}],\"tags\":[\"n\"]}");
        Ad ad = JsonMapper.jsonToObject(json, Ad.class);
        assertEquals("T", ad.title);
        assertNull(ad.clientState);
        assertEquals(7, ad.ecpm);
        assertEquals(5L, ad.size);
        assertEquals(64, ad.logo.w);
        assertEquals(2, ad.images.size());
        assertEquals("i2", ad.images.get(1).url);
        assertEquals(Arrays.asList("n"), Arrays.asList(ad.tags));
    }

    @Test
    public void marshalledBeanReadsBackEqualAndEmptyBeanIsEmpty() throws Exception {
        Ad ad = new Ad();
        ad.title = "Round";
        ad.ecpm = 3;
        ad.images = Arrays.asList(new Logo());
        ad.images.get(0).url = "i";
        Ad back = JsonMapper.jsonToObject(ad.marshal(), Ad.class);
        assertTrue(JSONBeanFrm.compare(ad, back));
        assertTrue(new Ad().isEmpty());
        assertFalse(back.isEmpty());
    }
}
