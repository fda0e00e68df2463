package com.soltefen.album.bean;

/**
 * 本机通讯录中的一条号码记录。
 */
public class ContactLocal {

    private Long id;
    private String name;
    private String phone;
    private String phone_code;

    public ContactLocal() {
    }

    public ContactLocal(Long id) {
        this.id = id;
    }

    public ContactLocal(Long id, String name, String phone, String phone_code) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.phone_code = phone_code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }
}
