// Stand-in for the AdColony SDK (no registry serves it): the type the listener callbacks take.
package com.jirbo.adcolony;

public class AdColonyAd {
}
