// Stand-in for the Facebook SDK's GraphResponse: handed to the "me" callback beside the profile.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
