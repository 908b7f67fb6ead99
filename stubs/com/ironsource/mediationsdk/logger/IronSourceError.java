// Stand-in for the IronSource SDK (not served; ad services are not rebuilt): no ad is ever ready.
package com.ironsource.mediationsdk.logger;

/**
 * Carries no error code or message, unlike IronSource's error.
 */
public class IronSourceError {
}
