package com.cydetro.platform.core;

public class Utils {

}
