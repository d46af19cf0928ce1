package com.nd.commplatform.icon;

/** The act number reported to callbacks for a service id. */
public class ServiceCodeMapper {
	public static int map(short serviceId) {
		return serviceId;
	}
}
