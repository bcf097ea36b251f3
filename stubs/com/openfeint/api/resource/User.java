// Stand-in for com.openfeint.api.resource.User: a type only; no user exists here.
package com.openfeint.api.resource;

public class User {
}
