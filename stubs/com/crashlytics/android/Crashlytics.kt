// Stand-in for the Crashlytics kit that Fabric starts: it reports nothing, as no crash-reporting
// service can be had here.
package com.crashlytics.android

class Crashlytics
