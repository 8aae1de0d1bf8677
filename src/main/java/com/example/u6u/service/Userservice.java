/*
 * Defines how callers store, change, remove and look up User records, one or all at once.
 */
package com.example.u6u.service;

import com.example.u6u.entity.User;

import java.util.List;

public interface Userservice {
	public void save(User user);
	public void delete(Integer id);
	public void update(User user);
	public User findone();
	public List<User> findAll();
	public User findByuser(String uname);

}
