// Stand-in for the AdColony SDK's ad options.
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
