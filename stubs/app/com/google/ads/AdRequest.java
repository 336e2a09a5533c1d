// Stand-in for the ad SDK's AdRequest (the real SDK is not served here): an empty request.
package com.google.ads;

public class AdRequest {
}
