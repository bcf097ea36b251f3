// Stand-in for com.openfeint.api.resource.CurrentUser: a type only; no user signs in here.
package com.openfeint.api.resource;

public class CurrentUser extends User {
}
