package com.ralsatix.dyd.func;

public class LocationService {
}
