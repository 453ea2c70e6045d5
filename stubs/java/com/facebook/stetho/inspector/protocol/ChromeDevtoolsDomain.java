// Plain stand-in for Stetho 1.5.x (com.facebook.stetho): a Chrome DevTools domain; the desktop bridge cannot run here.
package com.facebook.stetho.inspector.protocol;

public interface ChromeDevtoolsDomain {
}
