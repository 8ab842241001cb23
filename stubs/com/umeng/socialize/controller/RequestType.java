// Stand-in for the Umeng social share SDK (a social sign-in/share service): the kind of service
// UMServiceFactory hands out.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
