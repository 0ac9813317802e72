// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.splashad.api;

/** Details given with the dismissal of a splash ad. */
public class ATSplashAdExtraInfo {
}
