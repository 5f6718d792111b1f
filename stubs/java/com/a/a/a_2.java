// Plain stand-in for the crash-reporting kit under the short name the app uses.
package com.a.a;

public class a_2 {
}
