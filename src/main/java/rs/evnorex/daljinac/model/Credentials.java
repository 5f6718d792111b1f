package rs.evnorex.daljinac.model;

public class Credentials {

    private String key;
    private String secret;
    private String hash;

    public String getKey() {

        return key;
    }

    public void setKey(String key) {

        this.key = key;
    }

    public String getSecret() {

        return secret;
    }

    public void setSecret(String secret) {

        this.secret = secret;
    }

    public void setHash(String hash) { this.hash = hash; }
}
