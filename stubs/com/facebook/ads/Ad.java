// Stand-in for the Facebook Audience Network ad type (ad service, not rebuilt): a marker interface.
package com.facebook.ads;

public interface Ad {
}
